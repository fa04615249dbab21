package com.garletec.nuri;

/**
 * The Class BoardPost.
 */
public final class BoardPost {
/**
 * The writer.
 */
String writer = "";

/**
 * The subject.
 */
String subject = "";

/**
 * The contents.
 */
String contents = "";

/**
 * The registration date.
 */
String regDt = "";

/**
 * The write no.
 */
String writeNo = "";

/**
 * The menu name.
 */
String menuNm = "";

/**
 * The reply count.
 */
String replyCnt = "";

/**
 * The image URL.
 */
String imgUrl = "";

}
