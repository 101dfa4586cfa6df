package com.dormeno.playperfectvplite;

import android.app.Application;

public class PPVPLite extends Application {
}
