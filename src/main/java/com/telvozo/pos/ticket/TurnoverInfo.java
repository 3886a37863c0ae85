package com.telvozo.pos.ticket;

/**
 * The turnover of one unit of a period (an hour, a day or a month), named by its number.
 */
public interface TurnoverInfo {

    /**
     * The number of the hour, day or month the turnover belongs to.
     */
    Integer getIndex();

    Double getturnover();
}
