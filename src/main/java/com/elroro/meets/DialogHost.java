package com.elroro.meets;

/** The owner of a dialog whose buttons need no action. */
class DialogHost {
}
