/*
 * Holds one SectionHeader, in a package-private field, beside the inherited flag and error fields.
 */
package model2;

import app.chat.model.SectionHeader;

public class SectionVisitor extends MessageBase {
    SectionHeader section;

    public SectionHeader getSection() {
        return this.section;
    }

    public void setSection(SectionHeader section) {
        this.section = section;
    }
}
