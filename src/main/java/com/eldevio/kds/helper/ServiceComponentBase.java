package com.eldevio.kds.helper;

import components.ViewModelComponent;
import generated.GeneratedComponent;
import viewmodel.ViewModelFactory;

/** Generated base class */
public abstract class ServiceComponentBase
    implements ViewModelComponent, ViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {}
