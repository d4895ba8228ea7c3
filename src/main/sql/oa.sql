-- 办公系统的数据表: 只含程序用到的列. 表为latin1, 中文按原始字节存放 (见 sqlcon.toChinese/to_8859_1),
-- 所以要用 mysql --default-character-set=latin1 导入.
CREATE TABLE myuser (
  ID int NOT NULL AUTO_INCREMENT PRIMARY KEY,
  username varchar(40) NOT NULL DEFAULT '',
  pwd varchar(40) NOT NULL DEFAULT '',
  name varchar(40) NOT NULL DEFAULT '',
  part varchar(60) NOT NULL DEFAULT '',
  urule char(1) NOT NULL DEFAULT 'd',
  pagesize int NOT NULL DEFAULT 15,
  shenhe int NOT NULL DEFAULT 0,
  online int NOT NULL DEFAULT 0,
  times int NOT NULL DEFAULT 0,
  logIP varchar(40) NOT NULL DEFAULT '',
  Utime datetime,
  time datetime
) DEFAULT CHARSET=latin1;

CREATE TABLE allmail (
  ID int NOT NULL AUTO_INCREMENT PRIMARY KEY,
  userid int NOT NULL DEFAULT 0,
  status int NOT NULL DEFAULT 0,
  isread int NOT NULL DEFAULT 0,
  towho varchar(40) NOT NULL DEFAULT '',
  stowho varchar(40) NOT NULL DEFAULT '',
  title varchar(200) NOT NULL DEFAULT '',
  message text NOT NULL DEFAULT '',
  time datetime
) DEFAULT CHARSET=latin1;

CREATE TABLE calendar (
  ID int NOT NULL AUTO_INCREMENT PRIMARY KEY,
  userid int NOT NULL DEFAULT 0,
  title varchar(200) NOT NULL DEFAULT '',
  state char(1) NOT NULL DEFAULT '0',
  remindtime datetime
) DEFAULT CHARSET=latin1;

CREATE TABLE chat (
  endtime datetime
) DEFAULT CHARSET=latin1;

CREATE TABLE learn (
  ID int NOT NULL AUTO_INCREMENT PRIMARY KEY,
  title varchar(200) NOT NULL DEFAULT '',
  ttext text NOT NULL DEFAULT '',
  type int NOT NULL DEFAULT 0,
  part varchar(60) NOT NULL DEFAULT '',
  tname varchar(40) NOT NULL DEFAULT '',
  time datetime
) DEFAULT CHARSET=latin1;

CREATE TABLE type (
  ID int NOT NULL AUTO_INCREMENT PRIMARY KEY,
  type varchar(40) NOT NULL DEFAULT ''
) DEFAULT CHARSET=latin1;

CREATE TABLE colname (
  ID int NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tbname varchar(40) NOT NULL DEFAULT '',
  tbcol varchar(40) NOT NULL DEFAULT '',
  gb2312 varchar(40) NOT NULL DEFAULT '',
  isindex int NOT NULL DEFAULT 0
) DEFAULT CHARSET=latin1;

CREATE TABLE pic (
  ID int NOT NULL AUTO_INCREMENT PRIMARY KEY,
  data blob
) DEFAULT CHARSET=latin1;

-- 列表页 (userchk.jsp, mail.jsp, learn.jsp, user.jsp) 的列名; isindex=1 的列在列表里显示
INSERT INTO colname (tbname, tbcol, gb2312, isindex) VALUES
  ('myuser', 'ID', '编号', 0),
  ('myuser', 'username', '用户名', 1),
  ('myuser', 'name', '姓名', 1),
  ('myuser', 'part', '所属单位', 1),
  ('myuser', 'urule', '权限', 1),
  ('allmail', 'title', '主题', 1),
  ('allmail', 'stowho', '发件人', 1),
  ('allmail', 'towho', '收件人', 1),
  ('learn', 'title', '标题', 1),
  ('learn', 'ttext', '内容', 1),
  ('learn', 'tname', '发布人', 1);

-- 公告的类别; 43 是网络会议室保存会议记录所用的类别 (chat.java)
INSERT INTO type (ID, type) VALUES (1, '公告'), (43, '会议记录');

-- 超级用户
INSERT INTO myuser (username, pwd, name, part, urule, shenhe) VALUES ('admin', 'admin', '管理员', '办公室', 'a', 1);
