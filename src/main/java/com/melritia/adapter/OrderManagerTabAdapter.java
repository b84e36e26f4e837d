package com.melritia.adapter;

public class OrderManagerTabAdapter {

}
