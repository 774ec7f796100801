package com.eldevio.kds.helper;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import generated.GeneratedComponent;

/** Generated base class */
public abstract class ApplicationComponentBase
    implements ConfigInjector,
        ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint,
        GeneratedComponent {}
