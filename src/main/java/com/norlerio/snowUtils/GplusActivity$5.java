/*
 * Exit callback that ends the current process at once.
 */
package com.norlerio.snowUtils;

import android.os.Process;

class GplusActivity$5
{
  GplusActivity$5(GplusActivity activity) {}

  public void onExitEvent()
  {
    Process.killProcess(Process.myPid());
  }
}
