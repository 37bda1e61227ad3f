package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for convenientbanner's CBViewHolderCreator, written for this project: makes one page
 * holder for each page view the banner creates.
 */
public interface CBViewHolderCreator<T> {
    T createHolder();
}
