package cn.qqtheme.framework.entity;

/** Stand-in for the address picker library's county. */
public class County extends Area {
}
