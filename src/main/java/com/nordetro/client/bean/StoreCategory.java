/*
 * Holds a two-level category tree. The body lists top-level entries, each with an id, a name and
 * its own list of second-level entries, which have only an id and a name. The outer fields wrap
 * the body with command, sequence ID, check digit, status and a success flag. The tree is built by
 * setting lists from the top down and read by calling getBody, getCalssOneList and getClassTwoList
 * in turn.
 */
package com.nordetro.client.bean;

import java.util.List;

public class StoreCategory {
    private String command;
    private String sequenceID;
    private String checkDigit;
    /**
     * Null until setBody runs, so reading getBody().getCalssOneList() needs a null check on the
     * body first.
     */
    private BodyEntity body;
    private String status;
    private boolean successful;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setSequenceID(String sequenceID) {
        this.sequenceID = sequenceID;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getCommand() {
        return command;
    }

    public String getSequenceID() {
        return sequenceID;
    }

    public String getCheckDigit() {
        return checkDigit;
    }

    public BodyEntity getBody() {
        return body;
    }

    public String getStatus() {
        return status;
    }

    public boolean getSuccessful() {
        return successful;
    }

    public static class BodyEntity {
        /**
         * No default list is created, so a body built without calling setCalssOneList returns null
         * here rather than an empty list.
         */
        private List<CalssOneListEntity> calssOneList;

        public void setCalssOneList(List<CalssOneListEntity> calssOneList) {
            this.calssOneList = calssOneList;
        }

        public List<CalssOneListEntity> getCalssOneList() {
            return calssOneList;
        }

        /**
         * Ids are stored as strings, so they are compared with equals, not numerically.
         */
        public static class CalssOneListEntity {
            private String classId;
            private String className;
            private List<ClassTwoListEntity> classTwoList;

            public void setClassId(String classId) {
                this.classId = classId;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            /**
             * Stores the list reference it is given, so later changes to that list show through
             * getClassTwoList.
             */
            public void setClassTwoList(List<ClassTwoListEntity> classTwoList) {
                this.classTwoList = classTwoList;
            }

            public String getClassId() {
                return classId;
            }

            public String getClassName() {
                return className;
            }

            public List<ClassTwoListEntity> getClassTwoList() {
                return classTwoList;
            }

            /**
             * Leaf of the tree, with no further nesting below this level.
             */
            public static class ClassTwoListEntity {
                private String classTwoId;
                private String classTwoName;

                public void setClassTwoId(String classTwoId) {
                    this.classTwoId = classTwoId;
                }

                public void setClassTwoName(String classTwoName) {
                    this.classTwoName = classTwoName;
                }

                public String getClassTwoId() {
                    return classTwoId;
                }

                public String getClassTwoName() {
                    return classTwoName;
                }
            }
        }
    }
}
