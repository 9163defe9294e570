package com.renrira.ssms.app.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A chapter of a subject, offered when an online lecture is added or edited.
 */
@Getter
@Setter
public class Chapter
{
    private long pk;
    private String name;

    /**
     * The chapter picker lists the chapters by their text.
     */
    @Override
    public String toString()
    {
        return name;
    }
}
