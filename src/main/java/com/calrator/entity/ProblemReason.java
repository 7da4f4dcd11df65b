package com.calrator.entity;

/**
 * 问题件原因, held by SendSms. No fields are read or written yet.
 */
public class ProblemReason {

}
