/*
 * Lists the five kinds of attachment content, from file name to image.
 */
package app.model;

public enum AttachmentKind {

    FILENAME,

    FILE_CONTENT,

    FILENAME_AND_CONTENT,

    IMAGE_CONTENT,

    OTHER
}
