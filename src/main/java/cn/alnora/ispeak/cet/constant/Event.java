/*
 * Declares one enum constant, IMAGE_LOADER_SUCCESS, with no fields or methods.
 */
package cn.alnora.ispeak.cet.constant;

public enum Event {
    IMAGE_LOADER_SUCCESS
}
