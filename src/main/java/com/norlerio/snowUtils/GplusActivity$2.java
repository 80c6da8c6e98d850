/*
 * Reward callback that calls the native WatchedVedio with true.
 */
package com.norlerio.snowUtils;

import android.content.Context;

class GplusActivity$2
{
  GplusActivity$2(GplusActivity activity) {}

  public void reward(Context context)
  {
    GplusActivity.WatchedVedio(true);
  }
}
