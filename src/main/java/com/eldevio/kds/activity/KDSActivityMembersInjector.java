/*
 * Holds a MoneyFormatter provider and offers a static helper that assigns a formatter to a
 * KDSActivity's localeUtil field.
 */
package com.eldevio.kds.activity;

import app.money.MoneyFormatter;

import javax.inject.Provider;

public final class KDSActivityMembersInjector {
    private final Provider<MoneyFormatter> provider;

    public KDSActivityMembersInjector(Provider<MoneyFormatter> provider) {
        this.provider = provider;
    }

    public static void injectCache(KDSActivity instance, MoneyFormatter cache) {
        instance.localeUtil = cache;
    }
}
