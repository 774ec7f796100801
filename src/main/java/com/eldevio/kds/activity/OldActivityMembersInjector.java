/*
 * Holds a MoneyFormatter provider and offers a static helper that assigns a formatter to an
 * OldActivity's repository field.
 */
package com.eldevio.kds.activity;

import app.money.MoneyFormatter;

import javax.inject.Provider;

public final class OldActivityMembersInjector {
    private final Provider<MoneyFormatter> provider;

    public OldActivityMembersInjector(Provider<MoneyFormatter> provider) {
        this.provider = provider;
    }

    public static void injectCache(OldActivity instance, MoneyFormatter cache) {
        instance.repository = cache;
    }
}
