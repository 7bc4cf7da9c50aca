// Stand-in for Baidu Frontia's FrontiaApplication: the Application base class the SDK asks for; adds nothing.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
