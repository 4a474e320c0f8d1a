package com.privodex.kid.bean;

// The article detail screen shows neither similar articles nor DIY works; only the class name is needed.
public class Similar {

}
