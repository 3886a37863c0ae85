package com.telvozo.pos.ticket;

import java.util.List;

/**
 * A group of sub-options of an option, with its limits (min, max, free options).
 */
public class GroupSubSupplementInfo {

    private int id;
    private String name_group;
    private String title_group;
    private int min_options;
    private int max_options;
    private boolean has_limit_options;
    private int option_free;
    private int option_free_tmp;
    private String ref_synchro;
    private boolean removed;
    /**
     * Starts as an empty list, so the getter returns no null unless setSupplements is given null.
     * The list is returned live, so adds by callers change this group.
     */
    private List<SupplementItemInfo> supplements = new java.util.ArrayList<>();

    /**
     * Leaves the ints at 0, the flags false and the texts null until the setters fill them.
     */
    public GroupSubSupplementInfo() {
    }

    public GroupSubSupplementInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName_group() {
        return name_group;
    }

    public void setName_group(String name_group) {
        this.name_group = name_group;
    }

    public String getTitle_group() {
        return title_group;
    }

    public void setTitle_group(String title_group) {
        this.title_group = title_group;
    }

    public int getMin_options() {
        return min_options;
    }

    public void setMin_options(int min_options) {
        this.min_options = min_options;
    }

    public int getMax_options() {
        return max_options;
    }

    public void setMax_options(int max_options) {
        this.max_options = max_options;
    }

    public boolean isHas_limit_options() {
        return has_limit_options;
    }

    public void setHas_limit_options(boolean has_limit_options) {
        this.has_limit_options = has_limit_options;
    }

    public int getOption_free() {
        return option_free;
    }

    public void setOption_free(int option_free) {
        this.option_free = option_free;
    }

    public int getOption_free_tmp() {
        return option_free_tmp;
    }

    public void setOption_free_tmp(int option_free_tmp) {
        this.option_free_tmp = option_free_tmp;
    }

    public String getRef_synchro() {
        return ref_synchro;
    }

    public void setRef_synchro(String ref_synchro) {
        this.ref_synchro = ref_synchro;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public List<SupplementItemInfo> getSupplements() {
        return supplements;
    }

    public void setSupplements(List<SupplementItemInfo> supplements) {
        this.supplements = supplements;
    }


    /** How many times one sub-option may be chosen: the group maximum when it has a limit. */
    public int getNumberClick() {
        // Without a limit the cap is Integer.MAX_VALUE, so any count stays below it. For example,
        // max 3 gives 3 with the limit on and MAX_VALUE with it off. With the limit on and max 0
        // the cap is 0.
        return has_limit_options ? max_options : Integer.MAX_VALUE;
    }
}
