/*
 * Looks up localized strings by key; extra bundles register by name.
 */
package com.telvozo.beans;

public interface IlocalResources{
    public String getString(String key);
    public void addBundleName(String bundleName);
}
