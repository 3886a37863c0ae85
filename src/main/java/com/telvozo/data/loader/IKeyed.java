package com.telvozo.data.loader;

/**
 * A value that can report its own key through getKey.
 */
public interface IKeyed {

	Object getKey();
}
