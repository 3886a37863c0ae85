/*
 * An immutable description of one printer command: its text content, alignment, text size,
 * underline and bold flags, an image id, and whether to cut or open the drawer. Values are set on
 * the fluent Builder, whose setters return the builder itself, and are copied once in the private
 * constructor. Builder.build is therefore the only way to get an instance.
 */
package com.telvozo.pos.printer;

public class PrinterCommand {
    /**
     * Equals the builder's default idImage, so a command built without calling image() has idImage
     * == NO_IMAGE.
     */
    public static final int NO_IMAGE = 0;
    public final int alignment;
    public final int bold;
    public final boolean cut;
    public final String content;
    public final int idImage;
    public final boolean openDrawer;
    public final int textHeight;
    public final int textWidth;
    public final int underline;

    private PrinterCommand(Builder builder) {
        this.alignment = builder.alignment;
        this.idImage = builder.idImage;
        this.textWidth = builder.textWidth;
        this.textHeight = builder.textHeight;
        this.underline = builder.underline;
        this.bold = builder.bold;
        this.cut = builder.cut;
        this.openDrawer = builder.openDrawer;
        this.content = builder.content;
    }

    public static class Builder {
        private int alignment;
        /**
         * Unlike the other builder fields, this one is public and can be assigned directly,
         * bypassing image().
         */
        public int idImage;
        private final String content;
        private boolean cut = false;
        private boolean openDrawer = false;
        private int textWidth = 1;
        private int textHeight = 1;
        private int underline = 0;
        private int bold = 0;

        public Builder(String content) {
            this.alignment = 0;
            this.idImage = 0;
            this.content = content;
        }

        public Builder() {
            this("");
        }

        public Builder align(int align) {
            this.alignment = align;
            return this;
        }

        public Builder image(int id) {
            this.idImage = id;
            return this;
        }

        /**
         * Neither value is range-checked. The defaults stay 1 by 1 unless size is called.
         */
        public Builder size(int width, int height) {
            this.textWidth = width;
            this.textHeight = height;
            return this;
        }

        /**
         * The flags are stored as ints; for example, style(true, false) gives underline 1 and bold
         * 0.
         */
        public Builder style(boolean underline, boolean bold) {
            this.underline = underline ? 1 : 0;
            this.bold = bold ? 1 : 0;
            return this;
        }

        public Builder cut() {
            this.cut = true;
            return this;
        }

        public Builder openDrawer(boolean open) {
            this.openDrawer = open;
            return this;
        }

        /**
         * Every call copies the builder's current values into a new command. Setters called after
         * a build do not change commands that were already built.
         */
        public PrinterCommand build() {
            return new PrinterCommand(this);
        }
    }
}
