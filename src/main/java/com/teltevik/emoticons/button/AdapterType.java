/*
 * Kinds of pager adapter level; isChildVisible branches on this value.
 */
package com.teltevik.emoticons.button;

enum AdapterType {
    Category,
    Family,
    Table
}
