/*
 * Declares the callback a page uses to have its host hide the loading overlay.
 */
package com.brinevan.ogawa.community;

public class communityProgress {  
  
	public interface ProgressMiss {
		public void toMiss();
	}
  
}
