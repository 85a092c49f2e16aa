package app.callbacks

import customtabs.CustomTabsCallback

class CustomTabsCallbackListener(val controller: CustomTabsController) : CustomTabsCallback()
