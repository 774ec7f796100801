package com.eldevio.kds.helper;

import com.eldevio.kds.activity.KDActivityInjector;
import com.eldevio.kds.activity.KDSActivityInjector;
import com.eldevio.kds.activity.OldActivityInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/** Generated base class */
public abstract class BaseActivity
    implements KDActivityInjector,
        KDSActivityInjector,
        OldActivityInjector,
        ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        GeneratedComponent {}
