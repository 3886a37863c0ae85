package com.telvozo.beans;

/**
 * The bean side's name of the date helpers; the rules are those of com.telvozo.pos.util.DateUtils.
 */
public class DateUtils extends com.telvozo.pos.util.DateUtils {
}
