/*
 * Single-constant enum whose toString returns the constant's name, CONVERSATION.
 */
package com.elroro.meets;

public enum ConversationKind {
    CONVERSATION;

    @Override
    public String toString() {
        return super.toString();
    }

    
}
