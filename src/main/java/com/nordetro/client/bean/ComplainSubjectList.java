/*
 * Holds a message, a status that defaults to -1, and a Body listing complaint subjects, each with
 * content, description and numeric id.
 */
package com.nordetro.client.bean;

import java.util.List;

public class ComplainSubjectList {

    public Body body;
    public String msg;
    public int status = -1;

    public class Body {
        public List<ComplainTheme> subjectList;

        public class ComplainTheme {
            public String subjectContent;
            public String subjectDesc;
            public int subjectId;
        }
    }
}
