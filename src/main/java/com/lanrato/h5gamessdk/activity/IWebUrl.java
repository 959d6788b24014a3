package com.lanrato.h5gamessdk.activity;

/** A view that shows web pages. */
public interface IWebUrl {
}
