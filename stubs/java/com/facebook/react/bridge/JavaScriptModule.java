// Stand-in for React Native's JavaScriptModule: marks an interface whose calls go to JS's side.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
