package com.dormeno.playperfectvplite;

public class AppState {
}
