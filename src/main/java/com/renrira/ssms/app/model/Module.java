/*
 * Lists the student, staff and guest modules, each with a display name.
 */
package com.renrira.ssms.app.model;

public enum Module
{
    STUDENT( "Student" ),
    STAFF( "Staff" ),
    GUEST( "Guest" );

    private final String name;

    Module( String value )
    {
        this.name = value;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Matches "student" and "guest" case-insensitively; any other text, including "staff" and
     * unknown values, gives STAFF, and a null argument throws NullPointerException.
     */
    public static Module from( String module )
    {
        switch ( module.toLowerCase() )
        {
            case "student":
                return STUDENT;

            case "guest":
                return GUEST;
        }

        return STAFF;
    }
}
