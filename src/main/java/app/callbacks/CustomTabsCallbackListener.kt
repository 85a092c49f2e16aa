/*
 * A custom tabs callback created for a controller; it overrides no callback method.
 */
package app.callbacks

import customtabs.CustomTabsCallback

class CustomTabsCallbackListener(controller: CustomTabsController) : CustomTabsCallback()
