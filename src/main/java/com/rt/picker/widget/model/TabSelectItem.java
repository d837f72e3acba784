package com.rt.picker.widget.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One select tab: the query key (id), its title, the chosen value and the options to choose from.
 */
public class TabSelectItem {
    private String id;
    private String title;
    private String value;
    private List<TabOptionItem> optionList = new ArrayList<>();

    public TabSelectItem(String id, String title, String value) {
        this.id = id;
        this.title = title;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<TabOptionItem> getOptionList() {
        return optionList;
    }

    public void addOption(TabOptionItem option) {
        optionList.add(option);
    }
}
