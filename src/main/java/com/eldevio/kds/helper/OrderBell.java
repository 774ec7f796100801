package com.eldevio.kds.helper;

/**
 * A kitchen display screen that rings its bell for new orders: KDSActivity and KDActivity.
 */
public interface OrderBell {
    void playBell();
}
