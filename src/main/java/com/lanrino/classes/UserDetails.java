package com.lanrino.classes;

/** The invitations' name for a user: the same class as UserProfile. */
public class UserDetails extends UserProfile {
}
