package com.kakao.auth;

/**
 * Stand-in for the Kakao SDK's ISessionConfig: the login types the app allows.
 */
public interface ISessionConfig {

    AuthType[] getAuthTypes();
}
