package com.melritia.entity;

/**
 * 卖家发货速度 score of the store.
 */
public class DeliveryServ extends DescribleServ {
}
