/*
 * Maps a collect type code to the request parameter key that carries the collected item's id.
 */
package com.dranevia.consts;

public class ConstsCollect {
    public static final int COURSE = 1;
    public static final int TEACHER = 2;
    public static final int LIBRARY = 5;

    /**
     * Any code not listed, such as 3 or 4, falls through the switch and gets the generic key "id".
     */
    public static String getParamsKey(int collectType){
        switch (collectType){
            case COURSE:
                return "course_basis_id";
            case TEACHER:
                return "teacher_id";
            case LIBRARY:
                return "library_id";
        }
        return "id";
    }
}
