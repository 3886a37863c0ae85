package com.telvozo.pos.util;

/**
 * The operating system the program runs on (its caller only keeps an instance).
 */
public class OSValidator {
}
