package com.eldevio.kds.helper;

import com.eldevio.kds.activity.KDActivityInjector;
import com.eldevio.kds.activity.KDSActivityInjector;
import com.eldevio.kds.activity.OldActivityInjector;

import components.ActivityComponent;
import generated.GeneratedComponent;
import viewmodel.ViewModelFactories;

/** Generated base class */
public abstract class BaseActivity
    implements KDActivityInjector,
        KDSActivityInjector,
        OldActivityInjector,
        ActivityComponent,
        ViewModelFactories.ActivityEntryPoint,
        GeneratedComponent {}
