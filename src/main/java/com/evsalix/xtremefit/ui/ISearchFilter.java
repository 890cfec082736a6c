package com.evsalix.xtremefit.ui;

/**
 * Lets a component supply its current filter text and handle submitted search keywords.
 */
public interface ISearchFilter {
    String getFilterText();

    boolean onSearchSubmit(String keywords);
}
