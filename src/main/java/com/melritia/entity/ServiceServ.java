package com.melritia.entity;

/**
 * 卖家服务态度 score of the store.
 */
public class ServiceServ extends DescribleServ {
}
