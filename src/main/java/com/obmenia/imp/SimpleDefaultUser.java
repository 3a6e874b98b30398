package com.obmenia.imp;

import com.obmenia.UserAdapter;

/**
 * Used when no channel user plugin loads: every call does nothing.
 */
public class SimpleDefaultUser extends UserAdapter {
}
