/*
 * Interface with one no-argument method, refreshView, for implementers to define.
 */
package com.elroro.meets;

public interface RefreshableView {
   void refreshView();
}
