package com.priroren.ishare.core;

import com.google.gson.reflect.TypeToken;

/**
 * String Array
 */
class StringArrayType extends TypeToken<String[]> {
}
