/*
 * Wires the app's dependency graph as nested components. The root AppComponentImpl holds lazy
 * singletons, built as SettingsStorage, then LocalizerSettings, then MoneyFormatter. It hands out
 * builders for activity-retained components. Each retained component creates activity components,
 * and these inject the shared MoneyFormatter into three activity types. The activity components
 * also supply a view-model factory whose view-model map is empty. Builder.appModule() must be
 * called before build(), because the module provides the application Context.
 */
package com.eldevio.kds.helper;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.eldevio.kds.activity.KDActivity;
import com.eldevio.kds.activity.KDActivityMembersInjector;
import com.eldevio.kds.activity.KDSActivity;
import com.eldevio.kds.activity.KDSActivityMembersInjector;
import com.eldevio.kds.activity.OldActivity;
import com.eldevio.kds.activity.OldActivityMembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.localizer.LocalizerSettings;
import modules.SettingsStorageFactory;
import app.money.MoneyFormatter;
import storage.SettingsStorage;

import java.util.Map;

public final class DaggerAppComponent {
  /**
   * Start here: pass an ApplicationContextModule through appModule(), then call build().
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApplicationContextModule appModule;

    private Builder() {
    }

    public Builder appModule(ApplicationContextModule appModule) {
      // A null module is rejected here, at the setter, not later at build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public ApplicationComponentBase build() {
      // If appModule() was never called, this throws IllegalStateException instead of building a
      // graph without a Context.
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      return new AppComponentImpl(appModule);
    }
  }

  /**
   * Builds one view-model component from a SavedStateHandle. The component shares the application
   * and retained components this builder was created with.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle lifecycle;

    private ViewModelCBuilder(AppComponentImpl appComponent,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle l) {
      this.lifecycle = Preconditions.checkNotNull(l);
      return this;
    }

    @Override
    public ServiceComponentBase build() {
      // A handle must be supplied before build(), or this throws IllegalStateException.
      Preconditions.checkBuilderRequirement(lifecycle, SavedStateHandle.class);
      return new ViewModelCImpl(appComponent, activityRetainedCImpl, lifecycle);
    }
  }

  /**
   * Builds a per-activity component. activity() must be called first, or build() throws.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(AppComponentImpl appComponent,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public BaseActivity build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(appComponent, activityRetainedCImpl, activity);
    }
  }

  /**
   * Needs no seed instance, so build() can be called straight after creation.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final AppComponentImpl appComponent;

    private ActivityRetainedCBuilder(AppComponentImpl appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public BaseFragment build() {
      return new ActivityRetainedCImpl(appComponent);
    }
  }

  /**
   * View-model component. Its only binding is an empty view-model map.
   */
  private static final class ViewModelCImpl extends ServiceComponentBase {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl self = this;

    private ViewModelCImpl(AppComponentImpl appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle lifecycleParam) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // There are no view-model bindings, so any lookup by key finds nothing.
      return ImmutableMap.of();
    }
  }

  /**
   * Activity-scoped component. It fills the cache field of each of the three supported activity
   * types with the application-wide MoneyFormatter.
   */
  private static final class ActivityCImpl extends BaseActivity {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl self = this;

    private ActivityCImpl(AppComponentImpl appComponent,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activity) {
      this.appComponent = appComponent;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public void inject(KDActivity kDActivity) {
      initKDActivity(kDActivity);
    }

    @Override
    public void inject(KDSActivity kDSActivity) {
      initKDSActivity(kDSActivity);
    }

    @Override
    public void inject(OldActivity oldActivity) {
      initOldActivity(oldActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The factory gets the Application, an empty set of view-model keys and a new
      // ViewModelCBuilder tied to this activity's retained component. View models made here
      // therefore share that retained scope.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.appModule), ImmutableSet.of(), new ViewModelCBuilder(appComponent, activityRetainedCImpl));
    }

    private KDActivity initKDActivity(KDActivity instance) {
      // moneyFormatterProvider is wrapped in DoubleCheck, so every activity gets the same
      // MoneyFormatter. The first call anywhere also builds SettingsStorage and LocalizerSettings.
      KDActivityMembersInjector.injectCache(instance, appComponent.moneyFormatterProvider.get());
      return instance;
    }

    private KDSActivity initKDSActivity(KDSActivity instance) {
      KDSActivityMembersInjector.injectCache(instance, appComponent.moneyFormatterProvider.get());
      return instance;
    }

    private OldActivity initOldActivity(OldActivity instance) {
      OldActivityMembersInjector.injectCache(instance, appComponent.moneyFormatterProvider.get());
      return instance;
    }
  }

  /**
   * A component that lives longer than one activity instance. Each build() of an
   * ActivityRetainedCBuilder creates a new one.
   */
  private static final class ActivityRetainedCImpl extends BaseFragment {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedCImpl self = this;

    private Provider<ActivityRetainedLifecycle> serviceComponentProvider;

    private ActivityRetainedCImpl(AppComponentImpl appComponent) {
      this.appComponent = appComponent;

      initialize();
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The provider is double-checked, so repeated calls return the same lifecycle object for
      // this retained component.
      return serviceComponentProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Passing self ties every activity component built here to this retained component.
      return new ActivityCBuilder(appComponent, self);
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Id 0 selects the lifecycle case in SwitchingProvider.get(). The raw cast is needed because
      // the provider is created as Provider<Object>.
      this.serviceComponentProvider = (Provider) DoubleCheck.provider(new SwitchingProvider<Object>(appComponent, self, 0));
    }

    /**
     * One class maps an integer id to a binding and serves every provider in this component. Only
     * id 0 is defined here.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponent;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.appComponent = appComponent;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          default:
          // An id with no case fails with AssertionError instead of returning null.
          throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Root component. It keeps the ApplicationContextModule and the application-wide singletons, and
   * creates the retained-component builders.
   */
  private static final class AppComponentImpl extends ApplicationComponentBase {
    private final ApplicationContextModule appModule;

    private final AppComponentImpl self = this;

    private Provider<SettingsStorage> settingsStorageProvider;

    private Provider<LocalizerSettings> localizerSettingsProvider;

    private Provider<MoneyFormatter> moneyFormatterProvider;

    private AppComponentImpl(ApplicationContextModule appModule) {
      this.appModule = appModule;

      initialize(appModule);

    }

    @Override
    public void inject(Config app) {
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(self);
    }

    /**
     * All three fields must be assigned before any get(), because each SwitchingProvider case
     * reads another of these fields. Nothing is built until the first get(). After that,
     * DoubleCheck returns the stored instance for the life of this component.
     */
    private void initialize(final ApplicationContextModule appModuleParam) {
      this.settingsStorageProvider = DoubleCheck.provider(new SwitchingProvider<>(self, 2));
      this.localizerSettingsProvider = DoubleCheck.provider(new SwitchingProvider<>(self, 1));
      this.moneyFormatterProvider = DoubleCheck.provider(new SwitchingProvider<>(self, 0));
    }

    /**
     * Ids map as follows: 0 is MoneyFormatter, 1 is LocalizerSettings and 2 is SettingsStorage.
     * The first moneyFormatterProvider.get() runs case 0, which calls case 1, which calls case 2.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponent;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponent, int id) {
        this.appComponent = appComponent;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // singleton
          return (T) new MoneyFormatter(appComponent.localizerSettingsProvider.get());

          case 1:
          // singleton
          return (T) new LocalizerSettings(appComponent.settingsStorageProvider.get());

          // The storage is built from the application Context held by appModule.
          case 2:
          // singleton
          return (T) SettingsStorageFactory.provideSettingsStorage(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));

          default:
          throw new AssertionError(id);
        }
      }
    }
  }
}
