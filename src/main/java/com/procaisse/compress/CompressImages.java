package com.procaisse.compress;

/**
 * Image compressor held by FilerUtils; no member of it is called yet.
 */
public class CompressImages {
}
