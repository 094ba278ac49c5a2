package com.fenvanix.survey.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One saved link with its title. The generated id lets a row read back from the database be
 * deleted again.
 */
@Entity(tableName = "customize_link")
public class CustomizeLink {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String customizeLink = "";
    private String customizeLinkTitle = "";

    public CustomizeLink() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCustomizeLink() {
        return customizeLink;
    }

    public void setCustomizeLink(String customizeLink) {
        this.customizeLink = customizeLink;
    }

    public String getCustomizeLinkTitle() {
        return customizeLinkTitle;
    }

    public void setCustomizeLinkTitle(String customizeLinkTitle) {
        this.customizeLinkTitle = customizeLinkTitle;
    }
}
