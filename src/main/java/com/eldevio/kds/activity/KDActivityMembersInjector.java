/*
 * Holds a MoneyFormatter provider and offers a static helper that assigns a formatter to a
 * KDActivity's repository field.
 */
package com.eldevio.kds.activity;

import app.money.MoneyFormatter;

import javax.inject.Provider;

public final class KDActivityMembersInjector {
    private final Provider<MoneyFormatter> provider;

    public KDActivityMembersInjector(Provider<MoneyFormatter> provider) {
        this.provider = provider;
    }

    public static void injectCache(KDActivity instance, MoneyFormatter cache) {
        instance.repository = cache;
    }
}
