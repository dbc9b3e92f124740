-- The id sequences of IntegerIdGenerator and LongIdGenerator: the last id handed out per code.
create table SYS_SEQUENCE (
	CODE	VARCHAR(50)	NOT NULL,
	LASTID	INTEGER	NOT NULL,
	primary key (CODE)
);
