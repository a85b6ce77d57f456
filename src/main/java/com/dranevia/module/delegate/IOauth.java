/*
 * Declares the two platform account operations that OauthDelegate implements.
 */
package com.dranevia.module.delegate;

public interface IOauth {
  void getPlatformInfo();
  void deleteOauth();
}
