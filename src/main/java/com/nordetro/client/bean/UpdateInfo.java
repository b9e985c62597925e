/*
 * Holds command, check digit, an int status, a String success field and a body with version,
 * content, type and path; toString prints only status and the body.
 */
package com.nordetro.client.bean;

public class UpdateInfo {
    public String command;
    public String checkDigit;
    public int status;
    /**
     * A String here, not a boolean as in the other wrapper classes, so checks on it must compare
     * text.
     */
    public String successful;

    public Body body;

    public class Body {
        public String version;
        public String updateContent;
        public int updateType;
        public String updatePath;
        @Override
        public String toString() {
            return "Body{" +
                    "updateContent='" + updateContent + '\'' +
                    ", updatePath='" + updatePath + '\'' +
                    ", updateType=" + updateType +
                    ", version='" + version + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Leaves out command, checkDigit and successful, and a null body prints as the word null.
        return "UpdateInfo{" +
                "status='" + status + '\'' +
                ", body=" + body +
                '}';
    }
}
